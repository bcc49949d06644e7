/*
 * Room database with two tables, app settings (EntityApps) and anti-theft reports
 * (EntityAntiTheftReports), at schema version 2. Callers get one shared instance from getInstance
 * and reach each table through its DAO method.
 */
package com.cynoto.xpoptimizer.databases

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.cynoto.xpoptimizer.databases.daos.DaoAntiTheftReports
import com.cynoto.xpoptimizer.databases.daos.DaoApps
import com.cynoto.xpoptimizer.databases.entities.EntityAntiTheftReports
import com.cynoto.xpoptimizer.databases.entities.EntityApps

@androidx.room.Database(entities = [EntityApps::class, EntityAntiTheftReports::class], version = 2)
abstract class Database : RoomDatabase() {

    abstract fun daoApps(): DaoApps

    abstract fun daoAntiTheftReports(): DaoAntiTheftReports

    companion object {
        private var database: Database? = null

        @Synchronized
        fun getInstance(applicationContext: Context): Database {
            if (database == null) {
                database = Room
                    .databaseBuilder(applicationContext, Database::class.java, "database")
                    .enableMultiInstanceInvalidation()
                    .build()
            }
            return database!!
        }
    }

}
