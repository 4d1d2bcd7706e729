/*
 * Declares an empty public class with no members or behavior.
 */
package jump.conversion;

public class JumpConversion { }
