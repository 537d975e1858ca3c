/*
 * Immutable holder for one category's values, all stored as strings.
 */
package com.evmetix.onlinefree.hdmovies.Model

class VMcategory(val ids: String, val names: String, val colors: String, val images: String, val totalVideo: String,val tag:String)
