// Stand-in for LitePal's model base class (org.litepal, not served by the registries here): save,
// update and setToDefault as the app calls them. The model's `id` field is the row id.
package org.litepal.crud

import org.litepal.LitePal

abstract class LitePalSupport {
    private val fieldsToDefault = mutableSetOf<String>()

    /** The next save or update writes this field's default value */
    fun setToDefault(fieldName: String) {
        fieldsToDefault.add(fieldName)
    }

    /** Inserts the model and sets its id, or, once saved, writes all of its fields to its row */
    fun save(): Boolean {
        val fields = LitePal.fields(javaClass)
        val idField = fields.first { it.name == "id" }
        val values = LitePal.values(withDefaults(), fields.filter { it != idField })
        fieldsToDefault.clear()
        val db = LitePal.db(javaClass)
        val id = idField.getLong(this)
        if (id > 0 && db.update(javaClass.simpleName, values, "id = ?", arrayOf(id.toString())) > 0) {
            return true
        }
        // A failed insert throws here, while LitePal's save catches the failure and returns false.
        idField.setLong(this, db.insertOrThrow(javaClass.simpleName, null, values))
        return true
    }

    fun saveOrUpdate(): Boolean = save()

    /** Writes the fields that differ from their defaults, and those set to default, to row id */
    fun update(id: Long): Int {
        val defaults = javaClass.newInstance()
        val model = withDefaults()
        val fields = LitePal.fields(javaClass)
            .filter { it.name != "id" && (it.name in fieldsToDefault || it.get(model) != it.get(defaults)) }
        fieldsToDefault.clear()
        if (fields.isEmpty()) {
            return 0
        }
        return LitePal.db(javaClass).update(javaClass.simpleName, LitePal.values(model, fields), "id = ?", arrayOf(id.toString()))
    }

    /** A copy of this model with the fields named by setToDefault at their defaults */
    private fun withDefaults(): LitePalSupport {
        if (fieldsToDefault.isEmpty()) {
            return this
        }
        val defaults = javaClass.newInstance()
        val copy = javaClass.newInstance()
        for (field in LitePal.fields(javaClass)) {
            field.set(copy, field.get(if (field.name in fieldsToDefault) defaults else this))
        }
        return copy
    }
}
