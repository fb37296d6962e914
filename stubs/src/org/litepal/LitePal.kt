// Stand-in for the LitePal ORM (org.litepal, not served by the registries here): the members the
// app calls, over android.database.sqlite. A table per model class, a column per field, values and
// conditions bound as parameters.
package org.litepal

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.lang.reflect.Field
import java.lang.reflect.Modifier

/**
 * Maps each model class to a table named after it, made on first use in one fixed file,
 * litepal.db, unlike LitePal, which takes the database name and models from litepal.xml.
 */
object LitePal {
    private val tables = mutableSetOf<String>()
    private lateinit var database: SQLiteDatabase

    fun initialize(context: Context) {
        database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null)
        tables.clear()
    }

    /** conditions[0] is the where clause, the rest are the values of its `?` */
    fun where(vararg conditions: String): FluentQuery = FluentQuery(conditions)

    fun <T> findFirst(modelClass: Class<T>): T = where().findFirst(modelClass)

    fun deleteAll(modelClass: Class<*>, vararg conditions: String): Int =
        db(modelClass).delete(modelClass.simpleName, conditions.firstOrNull(), conditions.drop(1).toTypedArray())

    internal fun fields(modelClass: Class<*>): List<Field> = modelClass.declaredFields
        .filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic }
        .onEach { it.isAccessible = true }

    /** The database, with the model's table made on first use */
    internal fun db(modelClass: Class<*>): SQLiteDatabase {
        val table = modelClass.simpleName
        if (tables.add(table)) {
            val columns = fields(modelClass).filter { it.name != "id" }.joinToString("") {
                // Only Int and Long fields get INTEGER columns, and find reads every other field
                // back as a String, so Boolean, Double or Date fields fail here, unlike LitePal,
                // which stores those types.
                val type = if (it.type == Int::class.java || it.type == Long::class.java) "INTEGER" else "TEXT"
                ", ${it.name} $type"
            }
            database.execSQL("CREATE TABLE IF NOT EXISTS $table (id INTEGER PRIMARY KEY AUTOINCREMENT$columns)")
        }
        return database
    }

    class FluentQuery(private val conditions: Array<out String>) {
        private var orderBy = "id"

        fun order(column: String): FluentQuery {
            orderBy = column
            return this
        }

        fun <T> find(modelClass: Class<T>): MutableList<T> {
            val list = mutableListOf<T>()
            val cursor = db(modelClass).query(modelClass.simpleName, null, conditions.firstOrNull(),
                conditions.drop(1).toTypedArray(), null, null, orderBy)
            cursor.use {
                while (it.moveToNext()) {
                    val model = modelClass.newInstance()
                    for (field in fields(modelClass)) {
                        val index = it.getColumnIndexOrThrow(field.name)
                        when {
                            field.type == Long::class.java -> field.setLong(model, it.getLong(index))
                            field.type == Int::class.java -> field.setInt(model, it.getInt(index))
                            else -> field.set(model, it.getString(index))
                        }
                    }
                    list.add(model)
                }
            }
            return list
        }

        @Suppress("UNCHECKED_CAST")
        fun <T> findFirst(modelClass: Class<T>): T = find(modelClass).firstOrNull() as T

        @Suppress("UNCHECKED_CAST")
        fun <T> findLast(modelClass: Class<T>): T = find(modelClass).lastOrNull() as T
    }

    internal fun values(model: Any, fields: List<Field>): ContentValues {
        val values = ContentValues()
        for (field in fields) {
            when (val value = field.get(model)) {
                is Long -> values.put(field.name, value)
                is Int -> values.put(field.name, value)
                else -> values.put(field.name, value as String?)
            }
        }
        return values
    }
}
