// Stand-in for the camera library's resolution selector and its strategies.
package resolution

import camerax.handlers.SizeWrapper

enum class Mode { DEFAULT }

class Region

open class ResolutionConfig(val strategy: Region?)

class Settings(val mode: Mode, strategy: Region?, val filter: SizeWrapper?) : ResolutionConfig(strategy)
