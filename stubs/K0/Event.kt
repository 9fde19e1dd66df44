// Stand-in for the media-player library's decoder event (short name kept).
package K0

class c_2
