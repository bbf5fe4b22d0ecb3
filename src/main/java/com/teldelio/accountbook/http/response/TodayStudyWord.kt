/*
 * Serializable model of a study word with its phonetic forms and a list of Trans translation
 * entries.
 */
package com.teldelio.accountbook.http.response

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so keys missing from the JSON decode without error.
 */
@Serializable
data class TodayStudyWord(
    val id: String? = null,
    val wordStudyId: String? = null,
    val widgetTitle: String? = null,
    /**
     * 单词
     **/
    val word: String? = null,
    /**
     * 音标
     **/
    val phone: String? = null,
    /**
     * 美式发音
     **/
    val usphone: String? = null,
    /**
     * 英式发音
     **/
    val ukphone: String? = null,
    /**
     * 翻译
     **/
    val trans: List<Trans>? = null
)
