/*
 * Shows a privacy policy that is fetched from the server. onCreate sets up the toolbar, then
 * declare binds the views and init sends the request. declare must run first, because the response
 * callback writes to the lateinit loading and textView fields. A reply with the success code hides
 * the spinner and renders the first policy entry as HTML. When there is no network or the request
 * fails, a blocking dialog appears. Its retry button calls init again, and its cancel button
 * closes the activity.
 */
package com.evmetix.onlinefree.hdmovies.Activity

import android.app.Dialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView

import com.evmetix.onlinefree.hdmovies.Helper.AsyncHttpRequest
import com.evmetix.onlinefree.hdmovies.Helper.Support
import com.evmetix.onlinefree.hdmovies.R
import com.evmetix.onlinefree.hdmovies.Utils.Utils
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams

import cz.msebera.android.httpclient.Header

import org.json.JSONObject

class PolicyActivity : AppCompatActivity() {
    lateinit var utils : Utils
    lateinit var loading : ProgressBar
    lateinit var textView : TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_policy)
        setSupportActionBar(findViewById(R.id.row_toolbar))
        utils = Utils(this)
        utils.setSystemBarColors()
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = "Privacy & Policy"
        declare()
        init()
    }

    fun declare()
    {
        textView = findViewById(R.id.policy_tv_desc)
        loading = findViewById(R.id.policy_process_loading)
        // Html.fromHtml turns anchor tags into URL spans, and without this movement method those
        // links would show but could not be tapped.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun init()
    {
        if (utils.isNetworkAvailable())
        {
            // No form fields are added, so the POST carries an empty body and the endpoint alone
            // selects the content.
            val params = RequestParams()
            AsyncHttpRequest.newRequest().post(Support.serverUrl + Support.policyUrl,params,object : AsyncHttpResponseHandler(){
                override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?) {
                    try {
                        // A null body throws here, and the exception is caught below with no
                        // further action.
                        val res = String(responseBody!!)
                        val jsonObject = JSONObject(res)
                        // The server reports success with scode "200"
                        if (jsonObject.getString("scode").equals("200"))
                        {
                            // The spinner is hidden before the array is checked, so an empty
                            // policy array leaves a hidden spinner and the layout's default text.
                            utils.hideVisibility(loading)
                            val jsonArray = jsonObject.getJSONArray("app_privacy_policy")
                            // Only index 0 is read, so if the server sends three entries, the
                            // other two are never shown.
                            if (jsonArray.length() >= 1)
                            {
                                textView.text = Html.fromHtml(jsonArray.getJSONObject(0).getString("app_privacy_policy_desc"))
                            }
                        }

                    }catch (ex:Exception){

                    }
                }

                // A failed request offers the same retry dialog as no network.
                override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?, error: Throwable?) {
                    onNetwork()
                }

            })
        }else{
            onNetwork()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only the toolbar's up arrow is handled, and the call still passes to super so other
        // items keep their default handling.
        if (item!!.itemId == android.R.id.home){
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        utils.setHome()
        super.onDestroy()
    }

    fun onNetwork()
    {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside touches cannot dismiss the dialog, so the user has to pick
        // retry or cancel.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_network)
        val cancel : TextView = dialog.findViewById(R.id.network_layout_tv_cancel)
        val retry : TextView = dialog.findViewById(R.id.network_layout_tv_retry)

        cancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.cancel()
                finish()
            }

        })

        retry.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // init runs before this dialog closes, so a second failure opens a new Dialog
                // while this one is being cancelled.
                init()
                dialog.cancel()
            }

        })
        dialog.show()
    }
}
