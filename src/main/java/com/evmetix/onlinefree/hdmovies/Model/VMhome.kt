/*
 * Immutable holder pairing string fields with a VMvideos list and an Int type.
 */
package com.evmetix.onlinefree.hdmovies.Model

class VMhome(val ids: String, val names: String, val colors: String, val videoList: List<VMvideos>, val type: Int)
