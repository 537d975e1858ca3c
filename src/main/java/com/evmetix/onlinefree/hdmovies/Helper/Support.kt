package com.evmetix.onlinefree.hdmovies.Helper

object Support {

    /**
     * The values below have no host, and serverUrl ends with a slash, so appending gives
     * ".../online_free_hd_movies/fetch_video.php". The system property hdmovies.serverUrl, when
     * set, points the app at another server (the stub service for runs and tests here).
     */
    val serverUrl: String
        get() = System.getProperty("hdmovies.serverUrl", "https://www.webservice-host.example/webservice/online_free_hd_movies/")

    val videoUrl: String
        get() = "fetch_video.php"

    val homeUrl: String
        get() = "fetch_video_home.php"

    val sliderUrl: String
        get() = "fetch_video_slider.php"

    val randomPageUrl: String
        get() = "fetch_video_random_page.php"

    val trendingUrl: String
        get() = "fetch_video_trending.php"

    val dayUrl: String
        get() = "fetch_video_day.php"

    val policyUrl: String
        get() = "fetch_privacypolicy.php"

    val menuUrl: String
        get() = "fetch_menu.php"

    val searchUrl: String
        get() = "fetch_video_search.php"

    val customVideoUrl: String
        get() = "fetch_video_custom.php"

    val relatedUrl: String
        get() = "fetch_video_related.php"


}
