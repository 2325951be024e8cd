package cn.evmenix.todo;

/**
 * Holds no members; kept as an empty class.
 */
public final class R$dimen {
}
