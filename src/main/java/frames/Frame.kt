/*
 * Declares the empty class Frame, with no fields or methods.
 */
package frames

class Frame
