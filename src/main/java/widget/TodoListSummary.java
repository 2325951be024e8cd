package widget;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the uuid and display name of one to-do list; neither may be null.
 */
public final class TodoListSummary {
    public String uuid;
    public String name;

    public TodoListSummary(String uuid, String name) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        Intrinsics.checkNotNullParameter(name, "name");
        this.uuid = uuid;
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final String getUuid() {
        return this.uuid;
    }
}
