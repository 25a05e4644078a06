/*
 * Holds the id of one camera, fixed at construction.
 */
package cameracore

class CameraConfig(val cameraId: String)
