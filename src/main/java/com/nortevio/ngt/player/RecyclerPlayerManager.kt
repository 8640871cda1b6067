package com.nortevio.ngt.player

/**
 * The player that a list's video rows share, as the information list names it: PlayerManager.
 */
typealias RecyclerPlayerManager = PlayerManager
