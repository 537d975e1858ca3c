/*
 * Immutable holder of eleven string values for one video entry, including likes and views.
 */
package com.evmetix.onlinefree.hdmovies.Model

class VMvideos( val ids: String, val names: String, val videoID: String, val images: String, val menuID: String, val submenuID: String, val typeID: String, val likes: String, val views: String, val typeName: String, val menuName: String)
