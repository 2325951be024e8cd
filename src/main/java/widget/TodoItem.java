package widget;

import kotlin.jvm.internal.Intrinsics;

public final class TodoItem {
    public int position;
    public String uuid;
    public String todoListUuid;
    public String name;
    public int priority;

    public TodoItem(int position, String uuid, String todoListUuid, String name, int priority) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        Intrinsics.checkNotNullParameter(todoListUuid, "todoListUuid");
        Intrinsics.checkNotNullParameter(name, "name");
        this.position = position;
        this.uuid = uuid;
        this.todoListUuid = todoListUuid;
        this.name = name;
        this.priority = priority;
    }

    public final String getName() {
        return this.name;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final String getUuid() {
        return this.uuid;
    }
}
