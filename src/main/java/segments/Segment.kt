/*
 * Declares Segment, a class with no fields, methods or constructor arguments.
 */
package segments

class Segment
