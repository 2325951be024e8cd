package widget;

import r7.Intrinsics;

public final class TodoItem {
    public int position;
    public String uuid;
    public String todoListUuid;
    public String name;
    public int priority;

    public TodoItem(int position, String uuid, String todoListUuid, String name, int priority) {
        Intrinsics.e(uuid, "uuid");
        Intrinsics.e(todoListUuid, "todoListUuid");
        Intrinsics.e(name, "name");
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
