/*
 * Binds a fixed list of five purchase rows and forwards taps to a Callback by position. Rows 0 to
 * 3 go through buyTimes, which sets the name and a blue price and hides limitGroup. Row 4 is
 * filled inline with a red price and shows limitGroup. Because a recycled holder may carry either
 * look, each branch sets text, colour and visibility on every bind.
 */
package com.synenex.idverification.ui.buyTimes

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.synenex.idverification.R

class BuyTimesAdapter : RecyclerView.Adapter<BuyTimesAdapter.ViewHolder>() {

    private lateinit var context: Context
    private lateinit var callback: Callback
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Context is taken from the parent here and later used during binding to look up colours.
        // A holder is always created before it is bound, so the context is set by then.
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.item_buy_time, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (position) {
            0 -> {
                //10次包
                buyTimes(holder, "10次礼包", "2.00")
            }
            1 -> {
                //100次包
                buyTimes(holder, "100次礼包", "15.00")
            }
            2 -> {
                //500次包
                buyTimes(holder, "500次礼包", "50.00")

            }
            3 -> {
                //3000次包
                buyTimes(holder, "3000次礼包", "200.00")
            }
            else -> {
                //无限次超级礼包
                val timeTv = holder.itemView.findViewById<TextView>(R.id.timeTv)
                timeTv.text = "无限次超级礼包(0.01测试)"
                val timeMoney = holder.itemView.findViewById<TextView>(R.id.timeMoney)
                timeMoney.text = "￥201"
                timeMoney.setTextColor(context.resources.getColor(R.color.red_text))
                val limitGroup = holder.itemView.findViewById<Group>(R.id.limitGroup)
                limitGroup.visibility = View.VISIBLE
            }
        }
        // The listener passes the bind-time position, which BuyTimesActivity maps to a price.
        holder.itemView.setOnClickListener {
            callback.onSelectMoney(position)
        }
    }

    override fun getItemCount(): Int {
        // The count is fixed at five: four priced packs plus the row handled by else in
        // onBindViewHolder.
        return 5
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    interface Callback {
        fun onSelectMoney(position: Int)

    }

    /**
     * Prefixes money with ￥, so for example 15.00 becomes ￥15.00.
     */
    private fun buyTimes(holder: ViewHolder, timesName: String, money: String) {
        val timeTv = holder.itemView.findViewById<TextView>(R.id.timeTv)
        timeTv.text = timesName
        val timeMoney = holder.itemView.findViewById<TextView>(R.id.timeMoney)
        timeMoney.text = "￥$money"
        timeMoney.setTextColor(context.resources.getColor(R.color.blue))
        val limitGroup = holder.itemView.findViewById<Group>(R.id.limitGroup)
        limitGroup.visibility = View.GONE
    }

}
