package zoom

/** Zoom ratio of the camera's own lens setup. */
class ZoomCalculator
