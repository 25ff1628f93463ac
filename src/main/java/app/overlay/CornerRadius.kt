package app.overlay

/** The corner radii of a rounded view, in dp. */
data class CornerRadius(val topLeft: Int, val topRight: Int, val bottomLeft: Int, val bottomRight: Int)
