package app.resource

data class Resource<T>(
    val status: Status,
    val data: T? = null
) {
    companion object {
        /**
         * Creates [Resource] object with `Success` status and the given data.
         *
         * @return Resource object with `Success` status.
         */
        fun <T> success(
            data: T
        ): Resource<T> =
            Resource(
                status = Status.Success,
                data = data
            )

        /**
         * Creates [Resource] object with `Error` status and optional data.
         *
         * @return Resource object with `Error` status.
         */
        fun <T> error(
            error: Throwable,
            data: T? = null
        ): Resource<T> =
            Resource(
                status = Status.Error(error),
                data = data
            )

        /**
         * One shared Idle instance with no data, returned by every empty() call.
         */
        private val EMPTY = Resource<Any?>(
            status = Status.Idle,
            data = null
        )

        /**
         * The cast is unchecked, so a caller asking for a type other than a Resource gets a
         * ClassCastException where the value is used, not here.
         */
        @Suppress("unchecked_cast")
        fun <T> empty(): T =
            EMPTY as T
    }

    override fun toString(): String =
        "NRCResource(status=$status, data=$data)"
}
