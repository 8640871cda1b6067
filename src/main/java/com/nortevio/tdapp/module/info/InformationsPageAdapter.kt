package com.nortevio.tdapp.module.info

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.nortevio.tdapp.R
import com.soltetec.newstar.module.NewsFragment
import com.soltetec.newstar.module.headline.calendar.CalendarFragment

class InformationsPageAdapter(val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    //设置界面
    override fun getItem(position: Int): Fragment {
        var fragment: Fragment
        when (position) {
            0 -> fragment = NewsFragment()
            1 -> fragment = CalendarFragment()
            else -> {
                fragment = NewsFragment()
            }
        }
        return fragment
    }

    override fun getCount(): Int {
        return context.resources.getStringArray(R.array.information_tab).size
    }

    fun getTabView(position: Int): View {
        val tabName = context.resources.getStringArray(R.array.information_tab)[position]
        var view = LayoutInflater.from(context).inflate(R.layout.layout_info_item, null, false)
        val textView = view.findViewById<TextView>(R.id.title)
        textView.text = tabName
        return view
    }
}
