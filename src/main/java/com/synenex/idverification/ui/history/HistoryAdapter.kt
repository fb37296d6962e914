/*
 * Shows a list of VsResult records as rows with two Glide-loaded images, a creation time, a
 * colored result label and a checkbox, and keeps at most one row selected. setData replaces the
 * list and resets a parallel array of selection flags to all false. onBindViewHolder reads those
 * flags. A tap on a row or its checkbox goes through updateCheckBox, which clears every flag, sets
 * the tapped one, reports the record to the callback and rebinds all rows. setCallback has to run
 * before the first tap, because the callback is lateinit.
 */
package com.synenex.idverification.ui.history

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.synenex.idverification.R
import com.synenex.idverification.dao.VsResult

import de.hdodenhof.circleimageview.CircleImageView

class HistoryAdapter : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {


    private var data: List<VsResult>? = null
    private lateinit var context: Context
    private lateinit var checkCallback: CheckCallback//选择回调
    /**
     * One selection flag per item, indexed by adapter position; while it is null, binding shows
     * every checkbox unchecked.
     */
    private var checkArray: Array<Boolean>? = null


    fun setData(data: List<VsResult>?) {
        this.data = data
        // Rebuilding the array drops any earlier selection and keeps its size equal to the list,
        // so a list of 3 gives [false, false, false] and lookups by position stay in range.
        checkArray = Array(data!!.size, { false })
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The parent's context is stored here because onBindViewHolder uses it for Glide and for
        // resource colors.
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = data!![position]
        Glide.with(context).load(bean.personBitmapUri).into(holder.itemView.findViewById<CircleImageView>(R.id.personImg))
        Glide.with(context).load(bean.idBitmapUri).into(holder.itemView.findViewById<CircleImageView>(R.id.idImg))
        holder.itemView.findViewById<TextView>(R.id.timeTv).text = bean.createTime
        val checkBox = holder.itemView.findViewById<CheckBox>(R.id.checkBox)
        if (checkArray == null) {
            checkBox.isChecked = false
        } else {
            checkBox.isChecked = checkArray!![position]
        }
        // The checkbox and the whole row call the same update, so tapping either one selects this
        // record.
        holder.itemView.findViewById<CheckBox>(R.id.checkBox).setOnClickListener({
            updateCheckBox(position, bean)
        })

        holder.itemView.setOnClickListener({
            updateCheckBox(position, bean)

        })
        //返回的结果 -1：比对失败 0：相符 1：相似 2：不相符
        when (bean.result) {

            -1 -> {
                // A result outside -1..2 matches no branch, so a recycled row keeps the label text
                // and color it last showed.
                holder.itemView.findViewById<TextView>(R.id.result).text = "比对失败"
                holder.itemView.findViewById<TextView>(R.id.result).setTextColor(context.resources.getColor(R.color.gray_text))
            }
            0 -> {
                holder.itemView.findViewById<TextView>(R.id.result).text = "人证相符"
                holder.itemView.findViewById<TextView>(R.id.result).setTextColor(context.resources.getColor(R.color.blue))
            }

            1 -> {
                holder.itemView.findViewById<TextView>(R.id.result).text = "人证相似"
                holder.itemView.findViewById<TextView>(R.id.result).setTextColor(context.resources.getColor(R.color.eb6100))
            }
            2 -> {
                holder.itemView.findViewById<TextView>(R.id.result).text = "人证不符"
                holder.itemView.findViewById<TextView>(R.id.result).setTextColor(context.resources.getColor(R.color.red_text))
            }
        }

    }

    /**
     * Enforces single selection: with flags [false, true, false], a tap on row 0 gives [true,
     * false, false]. The callback then receives the record, even if that row was already selected.
     */
    private fun updateCheckBox(position: Int, bean: VsResult) {
        for (i in checkArray!!.indices) {

            checkArray!![i] = false
        }
        checkArray!![position] = true
        checkCallback.onCheckBoxClick(bean)
        // A full refresh is needed because the previously checked row may be anywhere in the list
        // and must be redrawn unchecked.
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface CheckCallback {
        fun onCheckBoxClick(vsResult: VsResult)
    }

    fun setCallback(checkCallback: CheckCallback) {

        this.checkCallback = checkCallback
    }
}
