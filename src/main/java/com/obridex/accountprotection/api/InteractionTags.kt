package com.obridex.accountprotection.api

import java.util.Collections

object InteractionTags {
    /**
     * As a set, tags that are equal after normalization are stored only once.
     */
    private val tags: MutableSet<String> = Collections.synchronizedSet(mutableSetOf<String>())
    private const val NUM_OF_PARTS = 3
    /**
     * Number of tags added to user interaction.
     */
    fun count() = tags.size
    /**
     * Add a tag category to user interactions. Content of the tags is undetermined length and customers can structure the tag categories freely.
     * For example: ["payment.deposit", "payment.transfer.international", "privilege.edit"].
     *
     * @param tag the interaction tag
     */
    fun add(tag: String) {
        // Tags are cut to three parts, so "a.b.c.d" and "a.b.c.e" both add the same "a.b.c" entry.
        tags.add(normalize(tag))
    }

    /**
     * Remove a tag category to user interactions. Content of the tags is undetermined length and customers can structure the tag categories freely.
     * For example: ["payment.deposit", "payment.transfer.international", "privilege.edit"].
     *
     * @param tag the interaction tag
     */
    fun remove(tag: String) {
        // Removal also normalizes, so remove("a.b.c.x") deletes the "a.b.c" entry that
        // add("a.b.c.d") created.
        tags.remove(normalize(tag))
    }

    // Keeps only the first three dot-separated parts of the tag
    private fun normalize(tag: String) = tag.split(".").take(NUM_OF_PARTS).joinToString(".")
}
