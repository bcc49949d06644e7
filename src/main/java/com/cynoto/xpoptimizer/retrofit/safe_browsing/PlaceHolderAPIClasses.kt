/*
 * Request and reply shapes for the threatMatches call, written and parsed by Gson. A request
 * carries a fixed client block and a ThreatInfo whose type lists are fixed. The caller fills in
 * only threatInfo and its threatEntries, with one Url for each address to check. The reply lists a
 * Match for each flagged entry, and matches stays null when the body has none.
 */
package com.cynoto.xpoptimizer.retrofit.safe_browsing

object PlaceHolderAPIClasses {

    /**
     * Same strings as in ThreatInfo.threatTypes, for comparing against Match.threatType.
     */
    const val THREAT_TYPE_UNSPECIFIED = "THREAT_TYPE_UNSPECIFIED"
    const val MALWARE = "MALWARE"
    const val SOCIAL_ENGINEERING = "SOCIAL_ENGINEERING"
    const val UNWANTED_SOFTWARE = "UNWANTED_SOFTWARE"
    const val POTENTIALLY_HARMFUL_APPLICATION = "POTENTIALLY_HARMFUL_APPLICATION"

    class RequestThreatMatches {

        val client = Client()

        class Client {
            val clientId: String = "example.client"
            val clientVersion: String = "1.0"
        }

        /**
         * Gson skips null fields by default, so while threatInfo is unset the request body has no
         * threatInfo key.
         */
        var threatInfo: ThreatInfo? = null

        class ThreatInfo {
            /**
             * Each request asks about all five threat types, nine platform types and three entry
             * types. These are vals, so callers can't narrow them.
             */
            val threatTypes = listOf(
                "THREAT_TYPE_UNSPECIFIED",
                "MALWARE",
                "SOCIAL_ENGINEERING",
                "UNWANTED_SOFTWARE",
                "POTENTIALLY_HARMFUL_APPLICATION"
            )
            val platformTypes = listOf(
                "PLATFORM_TYPE_UNSPECIFIED",
                "WINDOWS",
                "LINUX",
                "ANDROID",
                "OSX",
                "IOS",
                "ANY_PLATFORM",
                "ALL_PLATFORMS",
                "CHROME"
            )
            val threatEntryTypes = listOf(
                "THREAT_ENTRY_TYPE_UNSPECIFIED",
                "URL",
                "EXECUTABLE"
            )
            var threatEntries: List<Url>? = null

            class Url {
                var url: String = ""
            }
        }
    }

    open class ResponseThreatMatches {

        var matches: List<Match>? = null

        class Match {
            var threat: Threat? = null

            class Threat {
                var url: String = ""
            }

            var threatType: String = ""
            var platformType: String = ""
            var threatEntryType: String = ""
            var cacheDuration: String = ""
        }
    }

}
