/*
 * Checks JsonVideo and JsonSlider on hand-built JSON: decoded names, undecoded paths, stopping at
 * a missing key, and a reply without its array.
 */
package com.evmetix.onlinefree.hdmovies

import com.evmetix.onlinefree.hdmovies.Parser.JsonSlider
import com.evmetix.onlinefree.hdmovies.Parser.JsonVideo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParserTest {

    private fun video(id: String, vararg drop: String): String {
        val keys = listOf("app_video_id", "app_video_name", "app_video_path", "app_video_image_path", "app_menu_id",
                "app_sub_menu_id", "app_movietype_id", "app_video_like", "app_video_view", "app_movietype_name", "app_menu_name")
        // Each value reads "<id> &amp; <key>", so any list entry, decoded or raw, shows which
        // video and field it came from.
        return keys.filter { it !in drop }.joinToString(",", "{", "}") { "\"$it\":\"$id &amp; $it\"" }
    }

    @Test
    fun theParsersDecodeNamesAndStopAtAMissingKey() {
        val videos = JsonVideo("{\"scode\":\"200\",\"app_video\":[${video("1")},${video("2", "app_menu_name")},${video("3")}]}")
        videos.parseJSON()
        // Video 2 lacks app_menu_name, so parsing stops there: names holds videos 1 and 2,
        // menuName only 1, and video 3 is never read.
        assertEquals(listOf("1 & app_video_name", "2 & app_video_name"), videos.names)
        // Paths keep the entity while names are decoded.
        assertEquals(listOf("1 &amp; app_video_path", "2 &amp; app_video_path"), videos.videoID)
        assertEquals(listOf("1 & app_menu_name"), videos.menuName)

        val slider = JsonSlider("{\"scode\":\"200\",\"slider_video\":[${video("4", "app_video_path")}]}")
        slider.parseJSON()
        assertEquals(listOf("4 &amp; app_video_id"), slider.ids)
        // With app_video_path missing, ids is filled but videoID stays empty.
        assertEquals(emptyList<String>(), slider.videoID)

        val noArray = JsonSlider("{\"scode\":\"404\"}")
        noArray.parseJSON()
        assertEquals(0, noArray.ids.size)
    }
}
