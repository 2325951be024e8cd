package cn.evmenix.todo;

/**
 * Static int fields, not final, so the compiler does not inline them and callers read the current
 * values at run time.
 */
public final class R$id {
  public static int idA = 2131230851;

  public static int idB = 2131230861;

  public static int idC = 2131230908;

  public static int idD = 2131231147;

  public static int idE = 2131231148;

  public static int idF = 2131231149;

  public static int idG = 2131231150;

  public static int idH = 2131231151;

  public static int idI = 2131231152;

  public static int idJ = 2131231153;

  public static int idK = 2131231154;

  public static int idL = 2131231159;

  public static int idM = 2131231160;

  public static int idN = 2131231161;

  public static int idO = 2131231195;

  public static int idP = 2131231196;

  public static int idQ = 2131231197;

  public static int idR = 2131231198;

  public static int idS = 2131231199;

  public static int idT = 2131231200;

  public static int idU = 2131231202;

  public static int idV = 2131231203;

  public static int idW = 2131231204;

  public static int idX = 2131231205;
}
