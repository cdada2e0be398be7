// Replacement for DBFlow's Kotlin extensions: `a and b` joins two conditions.
package com.raizlabs.android.dbflow.kotlinextensions

import com.raizlabs.android.dbflow.sql.language.OperatorGroup
import com.raizlabs.android.dbflow.sql.language.SQLOperator

infix fun SQLOperator.and(sqlOperator: SQLOperator): OperatorGroup = OperatorGroup().and(this).and(sqlOperator)
