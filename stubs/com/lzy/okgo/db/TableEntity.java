// Replacement for OkGo 3's TableEntity (com.lzy.okgo.db): a table's name and columns, as
// app.util.AppUtils.tableNeedsUpdate compares them with a database.
package com.lzy.okgo.db;

import java.util.ArrayList;
import java.util.List;

public class TableEntity {
    public String tableName;
    public final List<ColumnEntity> columns = new ArrayList<>();
}
