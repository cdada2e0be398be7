// Replacement for OkGo 3's ColumnEntity (com.lzy.okgo.db): one column of a TableEntity.
package com.lzy.okgo.db;

public class ColumnEntity {
    public String name;
}
