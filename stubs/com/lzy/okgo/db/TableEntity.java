// Replacement for OkGo 3's TableEntity (com.lzy.okgo.db): a table's name and its columns.
package com.lzy.okgo.db;

import java.util.ArrayList;
import java.util.List;

public class TableEntity {
    public String tableName;
    public List<ColumnEntity> columns = new ArrayList<>();
}
