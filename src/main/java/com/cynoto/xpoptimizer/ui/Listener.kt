/*
 * Defines callbacks for a long-running task (progress reports, completion and cancel polling),
 * plus a helper that turns raw progress into a percentage.
 */
package com.cynoto.xpoptimizer.ui

 interface Listener {
    fun onUpdateProgress(currentProgressFrom0To100Included:Int,description:String)
    fun onComplete(callback:()->Unit)
    fun isCanceled():Boolean


     fun convertRealProgressToProgressUnder100(
         realProgress:Int,
         maxProgress:Int
     ):Int{
         // Multiplying as a float before dividing keeps precision, so 3 of 12 gives 25.
         return ((100f*realProgress)/maxProgress).toInt()
     }

}
