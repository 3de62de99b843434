/*
 * Shows a three-page home screen whose pages are driven by a bottom radio group rather than by
 * swiping. initView builds the page list and pager, then links pager and group both ways: a
 * checked radio button moves the pager to the same index, and a selected page sets the title and
 * checks the matching button. The pager index and the radio group's child index must match one to
 * one. requestMember runs on data setup and again on every resume. Activity results are passed on
 * to the first page's fragment.
 */
package com.quarorix.recovery.ui.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toolbar

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity
import com.quarorix.recovery.ui.activity.agreement.WebActivity
import com.quarorix.recovery.ui.view.NoScrollViewPager
import com.quarorix.recovery.utils.click
import com.umeng.analytics.MobclickAgent

class HomeActivity : BaseActivity() {
    /**
     * Holds three empty strings, one per page and indexed by page position; it must have as many
     * entries as there are pages, or onPageSelected goes out of bounds.
     */
    private lateinit var titleList: MutableList<String>
    private lateinit var fragments: ArrayList<Fragment>
    /**
     * Index of the last selected page; it is only ever written, from onPageSelected.
     */
    private var pos = 0
    /**
     * Page fragments are created with the activity; both the fragments list and getItem return
     * these same instances.
     */
    private var home1Fragment=Home1Fragment.newInstance()
    private var home27Fragment = Home27Fragment.newInstance()
    private var home4Fragment=Home4Fragment.newInstance()
    override fun layoutId()= R.layout.activity_home
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs right after the base onCreate, so the fade replaces the default entry animation for
        // this screen.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out)
    }
    override fun start() {
    }
    override fun initData() {
        findViewById<TextView>(R.id.toolbar_title).text = ""
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        // Also called from onResume, so it runs again each time the screen comes back to the
        // front.
        requestMember()
    }

    override fun onResume() {
        super.onResume()
        requestMember()
    }
    override fun initView() {
        // Records a "home_click" analytics event with a name property, then opens WebActivity.
        findViewById<ImageView>(R.id.home_more).click {
            val property= mapOf( "name" to "更多")
            MobclickAgent.onEvent(this,"home_click", property)
            val intent = Intent(this, WebActivity::class.java)
            startActivity(intent)
        }
        titleList = ArrayList()
        titleList.add("")
        titleList.add("")
        titleList.add("")
        fragments = ArrayList()
        // 初始化要显示的 Fragment
        fragments.add(home1Fragment)
        fragments.add(home27Fragment)
        fragments.add(home4Fragment)
        // The group and pager must be looked up before the listener is attached and the adapter is
        // set, because mOnCheckedChangeListener reads viewPager.
        mTabRadioGroup = findViewById(R.id.tabs_rg)
        viewPager = findViewById(R.id.vp2_fragment)
        mTabRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener)
        // Looks up the same view as viewPager, typed as NoScrollViewPager, so the layout view must
        // be of that class or this call throws.
        findViewById<NoScrollViewPager>(R.id.vp2_fragment).setNoScroll(true)
        viewPager.adapter = MainPagerAdapter()
        // With three pages, a limit of 3 on each side keeps every page attached whichever page is
        // selected.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // 页面选择了时候调用
            override fun onPageSelected(position: Int) {
                pos = position
                // Checking the radio button below sets off mOnCheckedChangeListener again, which
                // sets currentItem to the index already shown.
                findViewById<TextView>(R.id.toolbar_title).text = titleList[position]
                (mTabRadioGroup.getChildAt(position) as RadioButton).isChecked = true
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }


    /**
     * Page count comes from the fragments list, while getItem hands out the three fields directly.
     */
    inner class MainPagerAdapter : FragmentPagerAdapter(supportFragmentManager) {
        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * Position 1 returns home27Fragment; the else branch is never reached through the adapter,
         * since getCount is 3.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> home1Fragment
                1 -> home27Fragment
                2 -> home4Fragment
                else -> home1Fragment
            }
        }

        // 空实现：页面不被销毁
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {}
    }

    // 当前viewPager的 滑动监听
    private val mPageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // 页面选择了时候调用
            override fun onPageSelected(position: Int) {
                pos = position
                findViewById<TextView>(R.id.toolbar_title).text = titleList[position]
                (mTabRadioGroup.getChildAt(position) as RadioButton).isChecked = true
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }
    // 当前 viewPager
    private lateinit var viewPager: ViewPager
    // 当前用户操作的 radio 按钮
    private lateinit var mTabRadioGroup: RadioGroup

    // 当这 个 tabRadioGroup被选择或更改时
    private val mOnCheckedChangeListener =
        RadioGroup.OnCheckedChangeListener { group, checkedId ->
            val size = group.childCount
            // A child's index in the group is the page index: checking the third RadioButton gives
            // i = 2 and page 2. A checkedId of -1, sent after clearCheck, matches no child and
            // changes nothing.
            for (i in 0 until size) {
                if (group.getChildAt(i).id == checkedId) {
                    viewPager.currentItem = i
                    // All three branches show the toolbar and paint it white, so every tab leaves
                    // the toolbar in the same state.
                    when (i) {
                        0 -> {
                            findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
                            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                                ContextCompat.getColor(
                                    this,
                                    R.color.white
                                )
                            )
                        }
                        1 -> {
                            findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
                            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                                ContextCompat.getColor(
                                    this,
                                    R.color.white
                                )
                            )
                        }
                        2 -> {
                            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                                ContextCompat.getColor(
                                    this,
                                    R.color.white
                                )
                            )
                            findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
                        }
                    }
                    // Stops the scan at the first child whose id matches.
                    return@OnCheckedChangeListener
                }
            }
        }

    override fun onDestroy() {
        super.onDestroy()
        viewPager.removeOnPageChangeListener(mPageChangeListener)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded only to the first page's fragment, the one the pager holds (after a
        // restore that is not home1Fragment); the other pages do not receive them through here.
        (supportFragmentManager.fragments.firstOrNull { it is Home1Fragment } ?: home1Fragment)
            .onActivityResult(requestCode, resultCode, data)
    }
}
