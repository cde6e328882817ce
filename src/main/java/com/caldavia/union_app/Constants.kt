/*
 * Holds the compile-time web addresses that StartActivity attaches to its clickable agreement and
 * policy spans.
 */
package com.caldavia.union_app

class Constants {
    companion object {
        const val URL_YHXY = "https://www.policy-site.example/rules/yhxy_hyj.html"
        const val URL_YSZC = "https://www.policy-site.example/rules/yszc_hyj.html"
        const val URL_MOBTECH = "http://www.mob.com/about/policy"
    }
}
