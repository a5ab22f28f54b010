package br.com.mibevel.ui.adapter;

/**
 * The type of OrderStatusList's orderListAdapter field. The order list itself is shown through a
 * SimpleAdapter over R.layout.order_list_adapter, so nothing creates or calls this class.
 */
public class OrderListAdapter {
}
