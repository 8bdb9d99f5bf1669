package com.dortefen.home.view.gridpager;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders items for a horizontal grid of pages: a horizontal GridLayoutManager fills column after
 * column, while each page should read row after row. Each page of rows x columns gets its items
 * in row order, and the last page is filled up with nulls (empty cells).
 */
public class GridPagerUtils {

    public static <T> List<T> transformAndFillEmptyData(List<T> data, int rows, int columns) {
        int pageSize = rows * columns;
        int pages = (data.size() + pageSize - 1) / pageSize;
        List<T> result = new ArrayList<>(pages * pageSize);
        for (int page = 0; page < pages; page++) {
            // cell i of the page is column i / rows, row i % rows
            for (int i = 0; i < pageSize; i++) {
                int column = i / rows;
                int row = i % rows;
                int index = page * pageSize + row * columns + column;
                result.add(index < data.size() ? data.get(index) : null);
            }
        }
        return result;
    }
}
