/*
 * Describes a chart as nested data classes: title, legend, two axes, grid, colour list and series,
 * all nullable so a response may omit any part.
 */
package com.teldelio.accountbook.data.repository.remote.response

data class Chart(
    val title: Title?,
    val legend: Legend?,
    val xAxis: Axis?,
    val yAxis: Axis?,
    val grid: Grid?,
    val color: List<String>?,
    val series: List<SeriesItem>?
) {
    data class Title(
        val top: String?,
        val left: String?,
        val text: String?
    )

    data class Legend(
        val data: List<String>?,
        val top: String?
    )

    data class Axis(
        val data: List<String>?,
        val axisLabel: AxisLabel?,
        val axisLine: AxisLine?,
        val splitLine: SplitLine?
    )

    data class AxisLabel(
        val textStyle: TextStyle?
    )

    data class TextStyle(
        val color: String?
    )

    data class AxisLine(
        val lineStyle: LineStyle?
    )

    data class SplitLine(
        val lineStyle: LineStyle?
    )

    /**
     * Shared by AxisLine and SplitLine; width is kept as a String, like the position fields in
     * Title, Legend and Grid.
     */
    data class LineStyle(
        val width: String?,
        val color: String?
    )

    data class Grid(
        val containLabel: Boolean?,
        val left: String?,
        val right: String?,
        val top: String?,
        val bottom: String?
    )

    /**
     * data is List<Any>, so entries of any shape are accepted; callers must check each element's
     * type before using it.
     */
    data class SeriesItem(
        val name: String?,
        val type: String?,
        val radius: List<String>?,
        val data: List<Any>?
    )
}
