/*
 * Four priority levels; their declaration order, IMMEDIATE first and LOW last, fixes ordinals and
 * compareTo order.
 */
package unnamed;

public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
