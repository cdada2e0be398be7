package common.data.base.db.entity

import com.raizlabs.android.dbflow.structure.BaseModel

/**
 * Base of the database entities: a row that saves, deletes and finds itself.
 */
open class BaseEntity : BaseModel()
