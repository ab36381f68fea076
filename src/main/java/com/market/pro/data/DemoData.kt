/*
 * Fixed, in-memory sample values for the dashboard, report, catalog, sales and debt models, built
 * once on first access to the object. The sets agree with each other: the last salesByDay entry
 * reappears in dashboard, in comparison's current period and in revenueVsExpenses. Stock is
 * derived from products, so editing one set may need matching edits in the others.
 */
package com.market.pro.data

import com.market.pro.data.models.CashierStat
import com.market.pro.data.models.ComparisonData
import com.market.pro.data.models.CustomerDebt
import com.market.pro.data.models.DashboardData
import com.market.pro.data.models.DayRevenueExpenses
import com.market.pro.data.models.DaySales
import com.market.pro.data.models.HourStat
import com.market.pro.data.models.PeakHoursResponse
import com.market.pro.data.models.PeriodChanges
import com.market.pro.data.models.PeriodStats
import com.market.pro.data.models.Product
import com.market.pro.data.models.Sale
import com.market.pro.data.models.StockItem

object DemoData {

    /**
     * The arguments are positional. 4850.0 and 37 equal the last salesByDay entry, and the single
     * CashierStat repeats them with 131.0, which is 4850 / 37 rounded.
     */
    val dashboard = DashboardData(
        4850.0,
        4510.0,
        0.0,
        20608.0,
        37,
        1420.0,
        120.0,
        1,
        340.0,
        listOf(
            CashierStat(1, "Администратор", 37, 4850.0, 131.0, 1)
        )
    )

    val salesByDay = listOf(
        DaySales("2026-06-27", 3200.0, 24, 890.0),
        DaySales("2026-06-28", 2800.0, 19, 760.0),
        DaySales("2026-06-29", 4100.0, 31, 1180.0),
        DaySales("2026-06-30", 3600.0, 27, 1020.0),
        DaySales("2026-07-01", 5200.0, 40, 1510.0),
        DaySales("2026-07-02", 4400.0, 33, 1290.0),
        DaySales("2026-07-03", 4850.0, 37, 1420.0),
    )

    /**
     * The current period mirrors the last salesByDay entry and the previous period mirrors the
     * entry before it. PeriodChanges holds whole-number percentage changes: 4850 against 4400 is
     * about +10.2 and is stored as 10, and 131 against 133 is about -1.5 and is stored as -1.
     */
    val comparison = ComparisonData(
        "today",
        PeriodStats(4850.0, 37, 131.0, 3430.0, 1420.0),
        PeriodStats(4400.0, 33, 133.0, 3110.0, 1290.0),
        PeriodChanges(10, 12, -1, 10, 10)
    )

    /**
     * The first argument, 18, is the hour with the highest count (9) in the list below.
     */
    val peakHours = PeakHoursResponse(
        18,
        7,
        listOf(
            HourStat(9, 3, 320.0),
            HourStat(12, 7, 910.0),
            HourStat(15, 5, 640.0),
            HourStat(18, 9, 1180.0),
            HourStat(20, 6, 780.0),
        )
    )

    val revenueVsExpenses = listOf(
        DayRevenueExpenses("2026-06-30", 3600.0, 2500.0),
        DayRevenueExpenses("2026-07-01", 5200.0, 3400.0),
        DayRevenueExpenses("2026-07-02", 4400.0, 3110.0),
        DayRevenueExpenses("2026-07-03", 4850.0, 3430.0),
    )

    /**
     * Only the first product passes a tenth argument, and the others take that parameter's
     * default.
     */
    val products = listOf(
        Product(1, "Вода 0.5л",        3.0,  2.0,  0.0,  118.0, 20.0, "Напитки",     "шт", "4780123456789"),
        Product(2, "Кофе растворимый", 25.0, 18.0, 0.0,  35.0,  10.0, "Напитки",     "шт"),
        Product(3, "Молоко 1л",        8.0,  6.0,  0.0,  57.0,  15.0, "Молочные",    "шт"),
        Product(4, "Хлеб",             4.0,  2.5,  0.0,  12.0,  20.0, "Выпечка",     "шт"),
        Product(5, "Печенье",          10.0, 6.0,  0.0,  90.0,  15.0, "Кондитерские","шт"),
        Product(6, "Макароны 400г",    11.0, 8.0,  0.0,  70.0,  10.0, "Бакалея",     "шт"),
        Product(7, "Сахар 1кг",        9.0,  7.0,  0.0,  0.0,   10.0, "Бакалея",     "шт"),
    )

    /**
     * Each StockItem copies its values from the matching product and gets the same fixed final
     * string.
     */
    val stock = products.map { p ->
        StockItem(p.id, p.name, p.categoryName, p.stockQuantity, p.minStock, p.unitName, p.purchasePrice, p.price, "ОптТорг")
    }

    /**
     * The single debt-type sale names a customer who is also in debtors, and the other sales pass
     * null there.
     */
    val sales = listOf(
        Sale(137, 165.0, 0.0, "cash",  "completed", "Администратор", null,            "2026-07-03T14:22:00Z"),
        Sale(136, 42.0,  0.0, "card",  "completed", "Администратор", null,            "2026-07-03T13:40:00Z"),
        Sale(135, 88.6,  0.0, "debt",  "debt",      "Администратор", "Сергей Орлов",  "2026-07-03T12:05:00Z"),
        Sale(134, 54.0,  0.0, "cash",  "completed", "Администратор", null,            "2026-07-03T11:15:00Z"),
    )

    val debtors = listOf(
        CustomerDebt(1, "Сергей Орлов",           "+992000000001", 4200.0, 3, "2026-06-28", "2026-07-10"),
        CustomerDebt(2, "ООО Рога и Копыта",      "+992000000002", 8600.0, 5, "2026-07-01", "2026-07-15"),
        CustomerDebt(3, "Анна Белова",            "+992000000003", 3808.0, 2, "2026-06-30", "2026-07-08"),
        CustomerDebt(4, "Рустам Каримов",         "+992000000004", 4000.0, 4, "2026-07-02", "2026-07-12"),
    )
}
