package cn.evmenix.todo;

/**
 * Static int fields are not final, so they are read at run time.
 */
public final class R$drawable {
  public static int drawableA = 2131165322;

  public static int drawableB = 2131165349;

  public static int drawableC = 2131165448;

  public static int drawableD = 2131165462;
}
