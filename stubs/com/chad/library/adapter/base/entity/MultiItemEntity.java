// Replacement of BRVAH 2.x (com.chad.library, JitPack only): a row that names its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
