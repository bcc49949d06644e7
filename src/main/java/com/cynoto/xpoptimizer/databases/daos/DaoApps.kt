package com.cynoto.xpoptimizer.databases.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.cynoto.xpoptimizer.databases.entities.EntityApps

@Dao
interface DaoApps {
    @Insert
    fun insert(item: EntityApps)

    @Update
    fun update(item: EntityApps)

    @Query("SELECT * FROM apps")
    fun getAll(): List<EntityApps>

    /**
     * Null when the app has no row yet; the callers then use the entity's defaults.
     */
    @Query("SELECT * FROM apps WHERE packageName = (:packageName)")
    fun findByPackageName(packageName: String): EntityApps?
}
