/*
 * Offers eight buttons that each start a media screen with a fixed "file" extra: the first four
 * open PhotoActivity and the last four open VideoActivity. There is no login check, analytics or
 * shared state, so every tap is independent of the others.
 */
package com.quarorix.recovery.ui.activity.home

import android.content.Intent
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseFragment
import com.quarorix.recovery.bean.PublicBean
import com.quarorix.recovery.ui.activity.file.PhotoActivity
import com.quarorix.recovery.ui.activity.file.VideoActivity
import com.quarorix.recovery.ui.adapter.Home2Adapter
import com.quarorix.recovery.utils.click
import kotlinx.android.synthetic.main.layout_home_2_27.*

class Home27Fragment : BaseFragment() {
    private val recommendList = arrayListOf<PublicBean>()
    private var mAdapter = Home2Adapter()

    override fun layoutId() = R.layout.layout_home_2_27

    // Only defers to the superclass; nothing is released here.
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initView() {
        // Buttons 1 to 4 pass "qqimg", "wximg", "img" and "allimg". That string is all that tells
        // these four handlers apart.
        home_bt1.click {
            var intent = Intent(activity,PhotoActivity::class.java)
            intent.putExtra("file","qqimg")
            startActivity(intent)
        }

        home_bt2.click {
            var intent = Intent(activity,PhotoActivity::class.java)
            intent.putExtra("file","wximg")
            startActivity(intent)
        }

        home_bt3.click {

            var intent = Intent(activity,PhotoActivity::class.java)
            intent.putExtra("file","img")
            startActivity(intent)
        }

        home_bt4.click {

            var intent = Intent(activity,PhotoActivity::class.java)
            intent.putExtra("file","allimg")
            startActivity(intent)
        }

        // Buttons 5 to 8 repeat the pattern with VideoActivity and the values "wxVideo",
        // "qqVideo", "ddVideo" and "video". These use mixed case, unlike the lowercase image
        // values.
        home_bt5.click {
            var intent = Intent(activity,VideoActivity::class.java)
            intent.putExtra("file","wxVideo")
            startActivity(intent)
        }

        home_bt6.click {
            var intent = Intent(activity,VideoActivity::class.java)
            intent.putExtra("file","qqVideo")
            startActivity(intent)

        }

        home_bt7.click {
            var intent = Intent(activity,VideoActivity::class.java)
            intent.putExtra("file","ddVideo")
            startActivity(intent)

        }

        home_bt8.click {
            var intent = Intent(activity,VideoActivity::class.java)
            intent.putExtra("file","video")
            startActivity(intent)
        }


    }



    // Both initData and start are empty, so all behaviour lives in the click handlers set up in
    // initView.
    override fun initData() {
    }

    override fun start() {
    }

    companion object {
        fun newInstance(): Home27Fragment = Home27Fragment()
    }
}
