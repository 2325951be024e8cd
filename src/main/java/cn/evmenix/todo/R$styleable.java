package cn.evmenix.todo;

/**
 * Array contents can be changed, so every reader shares one array.
 */
public final class R$styleable {
  public static int[] styleableAttrs = new int[] {2130903096, 2130903097, 2130903098};
}
