package cn.evmenix.todo;

/**
 * Static int fields are not final, so they are read at run time.
 */
public final class R$layout {
  public static int layoutA = 2131427467;

  public static int layoutB = 2131427468;

  public static int layoutC = 2131427470;

  public static int layoutD = 2131427471;

  public static int layoutE = 2131427472;

  public static int layoutF = 2131427473;
}
