/*
 * Writes flat key/value objects as UTF-8 JSON bytes and reads flat JSON objects back into a map.
 * obj creates a Builder, runs the caller's put calls on it, then calls build, which appends the
 * closing brace each time it is called. parse walks the text with one index i that its local
 * helpers share and advance. Values come back as String, null, Boolean or Double, so every number
 * is a Double.
 */
package com.sollelia.breadcrumbs.core

/** Minimal JSON helpers for flat objects. */
object MicroJson {
  class Builder {
    private val sb = StringBuilder("{")
    private var first = true
    /**
     * The first put writes no comma, and each later put writes one before itself.
     */
    private fun comma() { if (!first) sb.append(","); first = false }
    /**
     * Backslashes are escaped before quotes, so the backslash added for a quote is not doubled.
     */
    private fun esc(s: String) = s.replace("\\", "\\\\").replace("\"", "\\\"")
    fun put(k: String, v: String) { comma(); sb.append("\"").append(esc(k)).append("\":\"").append(esc(v)).append("\"") }
    fun put(k: String, v: Int) { comma(); sb.append("\"").append(esc(k)).append("\":").append(v) }
    fun put(k: String, v: Double) {
      comma()
      sb.append("\"").append(esc(k)).append("\":")
      // A whole value drops its fraction, so 3.0 is written as 3 and 2.5 stays 2.5; infinities
      // take the else branch.
      if (v == kotlin.math.floor(v) && !v.isInfinite()) sb.append(v.toLong()) else sb.append(v)
    }
    fun build(): ByteArray { sb.append("}"); return sb.toString().toByteArray(Charsets.UTF_8) }
  }

  fun obj(block: Builder.() -> Unit): ByteArray = Builder().apply(block).build()

  fun parse(bytes: ByteArray): Map<String, Any?> {
    val s = String(bytes, Charsets.UTF_8)
    val m = HashMap<String, Any?>()
    var i = 0
    fun ws() { while (i < s.length && s[i].isWhitespace()) i++ }
    fun expect(c: Char) { ws(); require(i < s.length && s[i] == c) { "expected '$c' at $i in $s" }; i++ }
    fun str(): String {
      expect('"'); val b = StringBuilder()
      while (s[i] != '"') {
        if (s[i] == '\\') { i++; when (s[i]) {
          '"' -> b.append('"'); '\\' -> b.append('\\'); '/' -> b.append('/')
          'n' -> b.append('\n'); 'r' -> b.append('\r'); 't' -> b.append('\t')
          'u' -> { b.append(s.substring(i + 1, i + 5).toInt(16).toChar()); i += 4 }
          else -> throw IllegalArgumentException("bad escape \\${s[i]}")
        } } else b.append(s[i])
        i++
      }
      // Skips the closing quote.
      i++; return b.toString()
    }
    expect('{'); ws()
    // An empty object such as {} returns an empty map.
    if (i < s.length && s[i] == '}') return m
    while (true) {
      val k = str(); expect(':'); ws()
      val v: Any? = when {
        s[i] == '"' -> str()
        s.startsWith("null", i) -> { i += 4; null }
        s.startsWith("true", i) -> { i += 4; true }
        s.startsWith("false", i) -> { i += 5; false }
        else -> {
          // The number scan reads sign, digit, dot and exponent characters, so "-1.5e3" becomes
          // -1500.0.
          val st = i; while (i < s.length && (s[i].isDigit() || s[i] in "+-.eE")) i++
          s.substring(st, i).toDouble()
        }
      }
      m[k] = v; ws()
      // A comma means another pair follows; anything else must be the closing brace.
      if (s[i] == ',') { i++; ws() } else { expect('}'); return m }
    }
  }
}
