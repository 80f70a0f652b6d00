// Stand-in for Minecraft's ItemStack, written from the calls of Wings That Fly: an item id, its
// components and its wear.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public final class ItemStack {

    public static final ItemStack EMPTY = new ItemStack("minecraft:air", Set.of(), 0);

    private final String id;
    private final Set<DataComponentType<?>> components;
    private final int maxDamage;
    private int damage;
    private int count;

    public ItemStack(String id, Set<DataComponentType<?>> components, int maxDamage) {
        this.id = id;
        this.components = components;
        this.maxDamage = maxDamage;
        this.count = id.equals("minecraft:air") ? 0 : 1;
    }

    public String getId() { return id; }

    public boolean isEmpty() { return count <= 0; }

    public boolean has(DataComponentType<?> type) { return components.contains(type); }

    public boolean isDamageableItem() { return maxDamage > 0; }

    public int getDamageValue() { return damage; }

    public int getMaxDamage() { return maxDamage; }

    /** Wears the item; at its maximum damage it breaks and the stack empties. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (!isDamageableItem() || isEmpty()) return;
        damage += amount;
        if (damage >= maxDamage) count = 0;
    }
}
