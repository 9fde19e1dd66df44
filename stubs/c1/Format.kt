// Stand-in for the media-player library's media load data (short name kept).
package c1

class g(@JvmField val o: Any?)
