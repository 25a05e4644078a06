package camerabase

/** Clock that media timestamps are taken from. */
enum class Timebase { UPTIME }
