package order;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Display order of the camera settings page; there is no order source, so it keeps the order the page gives. */
public class SettingOrderManager {
    private static final SettingOrderManager instance = new SettingOrderManager();
    private final Order order = new Order();

    public static SettingOrderManager getInstance() {
        return instance;
    }

    public Order getOrder(Device device) {
        return order;
    }

    public static class Order {
        public final List<Integer> itemIds = new ArrayList<>();

        public void prepare(Device device, Collection<Integer> givenIds) {
            itemIds.clear();
            itemIds.addAll(givenIds);
        }
    }
}
