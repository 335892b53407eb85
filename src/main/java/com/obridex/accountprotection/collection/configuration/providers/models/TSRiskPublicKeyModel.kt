/*
 * Holds a public key description as five strings and a list of operation names. Its hand-written
 * equality routes the list through ListUtil and compares the strings directly.
 */
package com.obridex.accountprotection.collection.configuration.providers.models

import com.ts.coresdk.ListUtil

class TSRiskPublicKeyModel(val alg: String,
                           val e: String,
                           val ext: String,
                           val key_ops: List<String>,
                           val kty: String,
                           val n: String) {

    override fun equals(other: Any?): Boolean {
        // A throw from ListUtil.compareLists is caught and reported as not equal.
        return try {
            (other is TSRiskPublicKeyModel
                    && this.alg == other.alg
                    && this.e == other.e
                    && this.ext == other.ext
                    && ListUtil.compareLists(this.key_ops, other.key_ops)
                    && this.kty == other.kty
                    && this.n == other.n)
        } catch (throwable: Throwable) {
            false
        }
    }

    override fun hashCode(): Int {
        var result = alg.hashCode()
        result = 31 * result + e.hashCode()
        result = 31 * result + ext.hashCode()
        // This uses the list's standard hashCode, which depends on element order.
        result = 31 * result + key_ops.hashCode()
        result = 31 * result + kty.hashCode()
        result = 31 * result + n.hashCode()
        return result
    }

    override fun toString(): String {
        // Every field, including n and e, is printed in full.
        return "TSRiskPublicKeyModel(alg=" + alg + ", e=" + e + ", ext=" + ext + ", key_ops=" + key_ops + ", kty=" + kty +
                ", n=" + n + ")"
    }
}
