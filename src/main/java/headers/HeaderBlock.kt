/*
 * Declares the empty class HeaderBlock, with no fields or methods.
 */
package headers

class HeaderBlock
