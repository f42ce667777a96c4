/*
 * Compares two dotted numeric version strings part by part and returns true only when the new
 * version is higher at the first part that differs.
 */
package app.aqi.view

class VersionUtils {
    companion object {
        fun isNewerVersion(oldVersion: String?, newVersion: String?): Boolean {
            if (oldVersion != null && newVersion != null) {
                 val oldVers: Array<String> = oldVersion.split("\\.".toRegex()).toTypedArray()
                 val newVers: Array<String> = newVersion.split("\\.".toRegex()).toTypedArray()
                 // The loop runs over the new version's parts only, so extra old parts are never
                 // read: old "1.2.5" against new "1.2" returns false.
                 val length: Int = newVers.size

                for (i in 0 until length) {
                    // a part missing from the old version counts as 0
                    var oldVer = if (i < oldVers.size) oldVers.get(i).toInt() else 0
                    // toInt throws NumberFormatException for a part that is not a plain integer,
                    // such as "2-beta".
                    var newVer = newVers.get(i).toInt()

                    if(newVer > oldVer){
                        return true;
                    }else if (newVer < oldVer) {
                        return false
                    }
                }
            }

            // A null argument and equal versions both end here, so "1.2" against "1.2.0" gives
            // false.
            return false
        }
    }
}
