/*
 * Room DAO for anti-theft reports: read all rows, change single rows, clear the table, or fetch a
 * single report by its event time.
 */
package com.cynoto.xpoptimizer.databases.daos

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.cynoto.xpoptimizer.databases.entities.EntityAntiTheftReports

@Dao
interface DaoAntiTheftReports {
    @Query("SELECT * FROM entityAntiTheftReports")
    fun getAll(): MutableList<EntityAntiTheftReports>

    @Insert
    fun insert(item: EntityAntiTheftReports)

    @Update
    fun update(item: EntityAntiTheftReports)

    @Delete
    fun delete(item: EntityAntiTheftReports)

    @Query("DELETE FROM entityAntiTheftReports")
    fun deleteAll()

    /**
     * Matches only an exact millisecond value of timeEventInMillis.
     */
    @Query("SELECT * FROM entityAntiTheftReports WHERE timeEventInMillis=:timeInMillis")
    fun findByTimeEventInMillis(timeInMillis: Long): EntityAntiTheftReports
}
